/*
 * Checks that ReaderYaml.read fills vmMap with one Vmconfig per top-level key of target/conf.yml,
 * and that vmMap is empty with no file there. Numbers written plainly and as quoted strings both
 * reach the typed fields: count as an int and BVSizeInGB as a long, while ocpu and mem stay
 * strings. An unset cloudinit reads as the text "null", and a profile without count throws
 * NumberFormatException.
 */
package com.oracle.smartDB;

import io.micronaut.context.ApplicationContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ReaderYamlTest {

    // the folder that holds target/classes
    final Path conf = Paths.get("target", "conf.yml");

    @AfterEach
    void removeConf() throws Exception {
        // Deleted after each test so a written profile can't leak into the next test's read.
        Files.deleteIfExists(conf);
    }

    ReaderYaml reader() {
        // The context is closed before the bean is returned, so read is tested only through the
        // returned object.
        try (ApplicationContext context = ApplicationContext.run()) {
            return context.getBean(ReaderYaml.class);
        }
    }

    @Test
    void readsEveryProfileBesideTheClasses() throws Exception {
        ReaderYaml reader = reader();
        reader.read();
        assertTrue(reader.vmMap.isEmpty());

        Files.writeString(conf, "small:\n  count: 2\n  BVSizeInGB: 50\n  ocpu: 1\n  mem: 16\n  shape: VM.Standard.E4.Flex\n"
                + "big:\n  count: \"3\"\n  BVSizeInGB: \"200\"\n  compartmentId: ocid1.compartment.oc1..big\n  vmName: big-vm\n");
        reader.read();
        assertEquals(2, reader.vmMap.size());
        Vmconfig small = reader.vmMap.get("small");
        assertEquals(2, small.count);
        assertEquals(50L, small.BVSizeInGB);
        assertEquals("1", small.ocpu);
        assertEquals("16", small.mem);
        assertEquals("VM.Standard.E4.Flex", small.shape);
        assertEquals("null", small.cloudinit);
        Vmconfig big = reader.vmMap.get("big");
        assertEquals(3, big.count);
        assertEquals(200L, big.BVSizeInGB);
        assertEquals("ocid1.compartment.oc1..big", big.compartmentId);
        assertEquals("big-vm", big.vmName);
    }

    @Test
    void profileWithoutCountThrows() throws Exception {
        Files.writeString(conf, "nocount:\n  BVSizeInGB: 50\n");
        assertThrows(NumberFormatException.class, reader()::read);
    }
}
