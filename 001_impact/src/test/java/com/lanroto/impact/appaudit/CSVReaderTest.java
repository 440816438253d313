/*
 * Checks that CSVReader, using ';' as separator and '"' as quote, reads three records and keeps a
 * separator, a line break and doubled quotes inside one quoted field.
 */
package com.lanroto.impact.appaudit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

public class CSVReaderTest {

    @Test
    public void quotedFieldsKeepSeparatorsLineBreaksAndDoubledQuotes() throws Exception {
        String csv = "Name;Comment;Count\r\n\"fw1\";\"a;b\nsecond \"\"line\"\"\";7\nempty;;";
        List<String[]> rows = new CSVReader(new StringReader(csv), ';', '"').readAll();
        // A CRLF ends the header and a bare LF ends the second record. The trailing ";;" yields
        // two empty fields.
        assertEquals(3, rows.size());
        assertArrayEquals(new String[] {"Name", "Comment", "Count"}, rows.get(0));
        assertArrayEquals(new String[] {"fw1", "a;b\nsecond \"line\"", "7"}, rows.get(1));
        assertArrayEquals(new String[] {"empty", "", ""}, rows.get(2));
    }
}
