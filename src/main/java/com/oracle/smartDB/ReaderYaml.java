/*
 * Loads VM definitions from a conf.yml file in the jar's directory into vmMap, one Vmconfig per
 * top-level YAML entry, keyed by that entry's name. read() finds the jar location, parses the file
 * with SnakeYAML and copies each entry's values into the fields of a new Vmconfig. Callers must
 * call read() before using vmMap, which stays empty if the file is missing or parses to nothing.
 */
package com.oracle.smartDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Singleton;

import org.yaml.snakeyaml.Yaml;

@Singleton
public class ReaderYaml {
    /**
     * Filled only by read(); calling read() again puts the same names again, replacing their
     * earlier Vmconfig objects.
     */
    HashMap<String, Vmconfig> vmMap = new HashMap<String, Vmconfig>();

    void read() {
        // conf.yml is looked up in the directory that holds the jar
        String absolutePath = URI.create(getClass().getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
        File absPath = new File(absolutePath);
        // getParent() drops the jar file name, so /opt/app/x.jar leads to /opt/app/conf.yml.
        File yml = new File(absPath.getParent() + File.separator + "conf.yml");
        System.out.println("Reading conf.yml in "+yml.getPath());
        Yaml yaml = new Yaml();

        if(yml.exists()){
            Map<String, LinkedHashMap<String, String>> rslts = null;
            try (FileInputStream in = new FileInputStream(yml)) {
                rslts = yaml.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An empty file makes load return null, and an IOException leaves rslts null, so
            // either case adds nothing to vmMap.
            if (rslts == null) {
                return;
            }

            for (String name:rslts.keySet()) {
                Vmconfig vmconfig = new Vmconfig();
                LinkedHashMap v = rslts.get(name);
                // A missing key turns into the text "null", which makes Long.valueOf throw
                // NumberFormatException and stops the loop.
                vmconfig.BVSizeInGB = Long.valueOf(String.valueOf(v.get("BVSizeInGB")));
                // Absent string keys are stored as the four-letter text "null", not as a Java
                // null.
                vmconfig.cloudinit = String.valueOf(v.get("cloudinit"));
                vmconfig.compartmentId = String.valueOf(v.get("compartmentId"));
                vmconfig.freeTagKey = String.valueOf(v.get("freeTagKey"));
                vmconfig.freeTagValue = String.valueOf(v.get("freeTagValue"));
                // count goes through the same text-to-number conversion as BVSizeInGB, so a value
                // such as 3.5 throws here.
                vmconfig.count = Integer.valueOf(String.valueOf(v.get("count")));
                vmconfig.imageId = String.valueOf(v.get("imageId"));
                vmconfig.mem = String.valueOf(v.get("mem"));
                vmconfig.ocpu = String.valueOf(v.get("ocpu"));
                vmconfig.shape = String.valueOf(v.get("shape"));
                vmconfig.sshPubkey = String.valueOf(v.get("sshPubkey"));
                vmconfig.subnetId = String.valueOf(v.get("subnetId"));
                vmconfig.vmName = String.valueOf(v.get("vmName"));
                vmMap.put(name,vmconfig);
            }
        }else{
            System.out.println("conf.yml is not existed in the same directory as jar");
        }
    }
}
