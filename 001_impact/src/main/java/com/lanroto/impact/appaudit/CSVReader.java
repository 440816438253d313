package com.lanroto.impact.appaudit;

import java.io.Closeable;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads CSV text, such as an appliance command's CSV result, into rows of fields. A quoted field
 * may hold separators, line breaks and doubled quote characters, which stand for one quote.
 * Line ends may be "\n" or "\r\n".
 */
public class CSVReader implements Closeable {

    private final PushbackReader reader;
    private final char separator;
    private final char quotechar;

    public CSVReader(Reader reader, char separator, char quotechar) {
        this.reader = new PushbackReader(reader);
        this.separator = separator;
        this.quotechar = quotechar;
    }

    public List<String[]> readAll() throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        List<String> row = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        boolean pending = false;
        int c;
        while ((c = reader.read()) != -1) {
            pending = true;
            if (quoted) {
                if (c != quotechar) {
                    field.append((char) c);
                } else {
                    int next = reader.read();
                    if (next == quotechar) {
                        field.append(quotechar);
                    } else {
                        quoted = false;
                        if (next != -1) reader.unread(next);
                    }
                }
            } else if (c == quotechar) {
                quoted = true;
            } else if (c == separator) {
                row.add(field.toString());
                field.setLength(0);
            } else if (c == '\n') {
                row.add(field.toString());
                rows.add(row.toArray(new String[row.size()]));
                row.clear();
                field.setLength(0);
                pending = false;
            } else if (c != '\r') {
                field.append((char) c);
            }
        }
        // The last line needs no line end.
        if (pending) {
            row.add(field.toString());
            rows.add(row.toArray(new String[row.size()]));
        }
        return rows;
    }

    public void close() throws IOException {
        reader.close();
    }
}
