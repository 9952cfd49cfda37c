/*
 * Checks the two helpers the text tab rests on. FileTextUtil.getContent decodes a file with a
 * given charset decoder and returns its text and line count in a map. FileWatcher's run is called
 * by hand here and reports changes through an overridden onChange that records each reported file.
 */
package de.ixdatra.logviewer.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules the text tab rests on: reading a file in a charset and noticing its changes.
 */
class FileRulesTest {

    @TempDir
    Path dir;

    @Test
    void contentCountsLinesAndDecodesTheCharset() throws Exception {
        File file = dir.resolve("a.log").toFile();
        Files.write(file.toPath(), "eins\r\nzwei\nGröße".getBytes(StandardCharsets.UTF_16LE));
        Map<String, Object> content = FileTextUtil.getContent(StandardCharsets.UTF_16LE.newDecoder(), file);
        // Worked example: both \r\n and \n end a line, and each of the three lines is joined back
        // with \r\n, including the last one that had no line end; the count is 3.
        assertEquals("eins\r\nzwei\r\nGröße\r\n", content.get(FileTextUtil.KEY_CONTENT));
        assertEquals(3, content.get(FileTextUtil.KEY_LINENUMBER));

        Files.write(file.toPath(), new byte[0]);
        // An empty file counts 0 lines.
        assertEquals(0, FileTextUtil.getContent(StandardCharsets.UTF_8.newDecoder(), file).get(FileTextUtil.KEY_LINENUMBER));
    }

    @Test
    void watcherReportsSizeChangesOnly() throws Exception {
        File file = dir.resolve("c.log").toFile();
        Files.writeString(file.toPath(), "eins\n");
        List<File> changes = new ArrayList<>();
        FileWatcher watcher = new FileWatcher(file) {
            @Override
            protected void onChange(File changedFile) {
                changes.add(changedFile);
            }
        };
        // The first run sees the file as it was written and reports nothing.
        watcher.run();
        assertEquals(0, changes.size());

        Files.writeString(file.toPath(), "zwei\n", StandardOpenOption.APPEND);
        watcher.run();
        // Only the first run after the append reports a change; the second finds nothing new, so
        // the list holds the file exactly once.
        watcher.run();
        assertEquals(List.of(file), changes);

        file.delete();
        // A deleted file adds no further report.
        watcher.run();
        assertEquals(1, changes.size());
    }
}
