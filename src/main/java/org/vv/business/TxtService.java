package org.vv.business;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TxtService {

    /**
     * Returns the date saved in the file as text ("yyyy/MM/dd"), or "" when it cannot be read.
     */
    public String readDate(File file) {
        // The result is never null. trim drops a trailing newline, and any read failure yields "".
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
