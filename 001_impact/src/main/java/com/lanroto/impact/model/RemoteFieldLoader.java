/*
 * Loads the values of chosen fields of a data object through the remote transport. A static
 * CallSequence maps a key class to the chain of methods to invoke; only ApplianceProductDO.PK is
 * registered, so objects with any other key class are skipped without a call. Field names are sent
 * in array order, the returned values are written back to the fields by index, and the whole
 * result is then merged into the DataMap singleton.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;
import com.lanroto.impact.client.transport.RepositoryManagementTransport;
import com.lanroto.impact.util.FieldLoader;

import java.lang.reflect.Method;
import java.util.Arrays;

final class RemoteFieldLoader implements FieldLoader {
    private static final CallSequence CALL_SEQUENCE;

    static {
        CALL_SEQUENCE = new CallSequence();
        try {
            // The transport method is looked up by reflection at class load; if it is absent,
            // class initialization fails with IllegalStateException.
            CALL_SEQUENCE.register(ApplianceProductDO.PK.class,
                    new Method[]{CallSequence.REPOSITORY_TRANSPORT_GETTER,
                            RepositoryManagementTransport.class
                                    .getMethod("getApplianceProductFields", ApplianceProductDO.PK.class, String[].class)});
        } catch (NoSuchMethodException e) {
            // should not happen
            throw (RuntimeException) new IllegalStateException(e.getMessage()).initCause(e);
        }
    }


    public void loadFields(DataObject dataObject, DOField[] fields) {
        loadFields(dataObject, fields, null, null);
    }

    public void loadFields(DataObject dataObject, DOField[] fields, Integer offset, Integer length) {
        DataObject.PK pk = dataObject.getPK();
        if (!CALL_SEQUENCE.contains(pk.getClass())) {
            return;
        }

        String[] names = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            DOField field = fields[i];
            names[i] = field.getFieldName();
        }

        try {
            FieldsTransferObject fto;
            // Paging is used only when both offset and length are given; if either is null, the
            // plain four-argument call is made.
            if (offset != null && length != null) {
                fto = (FieldsTransferObject) CALL_SEQUENCE.invoke(pk.getClass(), Main.transport, pk, names, offset, length);
            } else {
                fto = (FieldsTransferObject) CALL_SEQUENCE.invoke(pk.getClass(), Main.transport, pk, names);
            }
            Object[] fieldValues = fto.getFieldValues();
            // Values are assigned by position, so value i belongs to fields[i].
            for (int i = 0; i < fieldValues.length; i++) {
                Object object = fieldValues[i];
                fields[i].setFieldValue(dataObject, object);
            }
            DataMap.getInstance().merge(fto);
        } catch (Exception e) {
            // Any failure, including a null result or a failed cast, is wrapped with the key class
            // name and the requested fields.
            throw new SystemException("Unable to refresh " + pk.getClass().getName() + " field(s)", e,
                    "Fields=" + Arrays.asList(fields));
        }
    }
}
