package com.lanroto.impact.model;

import com.lanroto.impact.util.x509.CertificateWrapper;

import java.io.Serializable;
import java.security.SignatureException;
import java.security.cert.Certificate;

/**
 * Holds a user certificate together with a signature made with it.
 */
public final class UserCertificate implements Serializable {

    public UserCertificate(Certificate certificate,
                           byte[] signature) {
        this.certificate = certificate;
        this.signature = signature;
    }

    /**
     * Creates signed certificate
     *
     * @param cw - wrapped certificate
     * @throws SignatureException - in case of fails for sign data
     */
    public UserCertificate(CertificateWrapper cw) throws SignatureException {
        // Signs the wrapper's own data with its certificate. A SignatureException propagates and
        // no object is built.
        this.certificate = cw.getCertificate();
        this.signature = cw.signData(cw.getData());
    }

    /** Holds user X.509 certificate */
    private Certificate certificate;
    /** Signed user data by certificate. */
    private byte[] signature;

    /**
     * @return  user's certificate
     */
    public Certificate getCertificate() {
        return certificate;
    }

    /**
     * @return  digital signature
     */
    public byte[] getSignature() {
        // Returns the stored array itself, so changes made by the caller show here.
        return signature;
    }

    @Override
    public String toString() {
        // The signature appears as an array identity, not as its bytes.
        return "UserCertificate{" +
                "certificate=" + certificate +
                ", signature=" + signature +
                '}';
    }

    static final long serialVersionUID = 1888485131719282967L;
}
