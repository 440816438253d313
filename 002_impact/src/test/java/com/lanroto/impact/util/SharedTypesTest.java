package com.lanroto.impact.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import com.lanroto.impact.exception.InvalidSessionException;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandParameterDescriptorDO;

/**
 * Rules of the shared helpers that client jobs rest on.
 */
public class SharedTypesTest {

    /** Notification and audit report targets are written as "a@x, b@y" by the e-mail chooser. */
    @Test
    public void eMailAddressAcceptsOnlyAListOfAddresses() {
        assertTrue(EMailAddress.validate("admin@example.com, ops@mail.example.com"));
        assertFalse(EMailAddress.validate("admin@example.com, ops"));
        assertFalse(EMailAddress.validate("admin@example.com,"));
        assertFalse(EMailAddress.validate(""));
    }

    /** The X.509 login opens the key store with this digest of the typed password. */
    @Test
    public void md5DigestIsLowercaseHex() {
        assertEquals("5f4dcc3b5aa765d61d8327deb882cf99", Digest.getMD5Digest("password"));
    }

    /** ServerConfiguration falls back to the /META-INF copy only on an IOException. */
    @Test(expected = FileNotFoundException.class)
    public void missingResourceThrows() throws Exception {
        StreamUtil.getResourceAsStream("/no-such-resource.properties");
    }

    /** A scheduled command is stored by the server as its long-term persistence string. */
    @Test
    public void commandSurvivesLongTermPersistence() {
        CommandParameterDescriptorDO descriptor = new CommandParameterDescriptorDO("profile", CommandParameterDescriptorDO.CONFIGURATION_PROFILE_TYPE, "Profile", true);
        HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();
        parameters.put("profile", Integer.valueOf(7));
        CommandDO command = new CommandDO(StreamUtil.serializeObjectAsXML(new Object[]{"upload", parameters}));
        CommandDO copy = new CommandDO(command.getLongTermPersistenceString());
        assertEquals("upload", copy.getIdentity());
        assertEquals(Integer.valueOf(7), copy.getParameter(descriptor));
    }

    /** A wrapped session error still becomes a relogin prompt. */
    @Test
    public void sessionErrorIsFoundInTheCauseChain() {
        Throwable wrapped = new UndeclaredThrowableException(new RuntimeException(new InvalidSessionException("expired")));
        assertTrue(ExceptionUtils.isClassCauseOfException(wrapped, InvalidSessionException.class));
        assertFalse(ExceptionUtils.isClassCauseOfException(null, InvalidSessionException.class));
    }

    /** Callers cast the array down, and send lists holding unset (null) keys to the server. */
    @Test
    public void collectionsKeepTheirTypesAndNulls() {
        Object[] array = CollectionUtils.toArray(Arrays.asList("a", "b"), String.class);
        assertTrue(array instanceof String[]);
        List<String> list = CollectionUtils.createList("a", null);
        list.add("c");
        assertEquals(Arrays.asList("a", null, "c"), list);
    }

    /** Tables sort and grow their rows, even when built from a shared, unmodifiable key list. */
    @Test
    public void aggregateListIsAMutableCopy() {
        List<DataObject.PK> source = Collections.unmodifiableList(Arrays.<DataObject.PK>asList(
                DomainDO.PK.create(3), DomainDO.PK.create(1)));
        List<DataObject.PK> rows = new AggregateList<DataObject.PK>(source);
        rows.addAll(DataObject.PK.EMPTY_LIST);
        rows.add(DomainDO.PK.create(2));
        Collections.sort(rows, (a, b) -> ((DomainDO.PK) a).getPKValue() - ((DomainDO.PK) b).getPKValue());
        rows.remove(0);
        assertArrayEquals(new Object[]{DomainDO.PK.create(2), DomainDO.PK.create(3)}, rows.toArray());
        assertEquals(DomainDO.PK.create(3), source.get(0));
    }
}
