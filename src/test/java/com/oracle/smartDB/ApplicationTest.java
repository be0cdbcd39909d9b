/*
 * Drives the smartDB command end to end in one shared Micronaut CLI context. Each test makes a
 * fresh random compartment, runs the command with its options, then lists instances, volumes and
 * volume attachments through the context's ComputeClient and BlockstorageClient to check what was
 * launched, attached, detached or terminated. Expected values come from the oci.* properties of
 * that same context, so the checks follow the configuration rather than literals. Some tests also
 * call the Bv, VM and Identity beans directly to set up resources the command did not make. start
 * must run before any helper, and the context is closed once after all tests.
 */
package com.oracle.smartDB;

import com.oracle.bmc.core.BlockstorageClient;
import com.oracle.bmc.core.ComputeClient;
import com.oracle.bmc.core.model.EmulatedVolumeAttachment;
import com.oracle.bmc.core.model.Instance;
import com.oracle.bmc.core.model.ParavirtualizedVolumeAttachment;
import com.oracle.bmc.core.model.Volume;
import com.oracle.bmc.core.model.VolumeAttachment;
import com.oracle.bmc.core.requests.DetachVolumeRequest;
import com.oracle.bmc.core.requests.GetVolumeAttachmentRequest;
import com.oracle.bmc.core.requests.ListInstancesRequest;
import com.oracle.bmc.core.requests.ListVolumeAttachmentsRequest;
import com.oracle.bmc.core.requests.ListVolumesRequest;

import io.micronaut.configuration.picocli.PicocliRunner;
import io.micronaut.context.ApplicationContext;
import io.micronaut.context.env.Environment;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Runs the command as PicocliRunner starts it, against the OCI API stand-in in stubs/, and reads
 * back what the cloud holds through the SDK clients of the same application context.
 */
class ApplicationTest {

    static ApplicationContext context;
    static ComputeClient compute;
    static BlockstorageClient blockstorage;
    /**
     * The free-form tag pair expected on what the command creates; the old and delete tests use it
     * to tell the command's resources from ones tagged otherwise.
     */
    static String tagKey;
    static String tagValue;

    @BeforeAll
    static void start() {
        // run hands this same context to PicocliRunner, so the command and the checks share beans,
        // clients and oci settings.
        context = ApplicationContext.run(Environment.CLI);
        compute = context.getBean(ComputeClient.class);
        blockstorage = context.getBean(BlockstorageClient.class);
        tagKey = setting("freeTagKey");
        tagValue = setting("freeTagValue");
    }

    @AfterAll
    static void stop() {
        context.close();
    }

    static String setting(String name) {
        // A missing property throws here rather than yielding null, so a test stops at setup
        // instead of comparing against null.
        return context.getRequiredProperty("oci." + name, String.class);
    }

    /** A compartment of the test's own, so that tests don't see each other's resources. */
    static String compartment() {
        // Dashes are dropped, leaving 32 hex digits after the prefix; a new compartment per call
        // keeps counts such as size() == 2 from seeing other tests' resources.
        return "ocid1.compartment.oc1..test" + UUID.randomUUID().toString().replace("-", "");
    }

    static void run(String... args) {
        PicocliRunner.run(Application.class, context, args);
    }

    static List<Instance> instances(String comp) {
        // Reads the items of a single response, with no paging.
        return compute.listInstances(ListInstancesRequest.builder().compartmentId(comp).build()).getItems();
    }

    static List<Volume> volumes(String comp) {
        return blockstorage.listVolumes(ListVolumesRequest.builder().compartmentId(comp).build()).getItems();
    }

    static List<VolumeAttachment> attachments(String comp, String volumeId) {
        return compute.listVolumeAttachments(ListVolumeAttachmentsRequest.builder()
                .compartmentId(comp).volumeId(volumeId).build()).getItems();
    }

    static VolumeAttachment.LifecycleState attachmentState(VolumeAttachment attachment) {
        // Fetched again by id, so the state comes from a get call rather than from the earlier
        // list response.
        return compute.getVolumeAttachment(GetVolumeAttachmentRequest.builder()
                .volumeAttachmentId(attachment.getId()).build()).getVolumeAttachment().getLifecycleState();
    }

    @Test
    void usageListsEveryOption() {
        PrintStream out = System.out;
        ByteArrayOutputStream usage = new ByteArrayOutputStream();
        // Output is redirected to a buffer with autoflush so the usage text can be searched after
        // run returns.
        System.setOut(new PrintStream(usage, true));
        try {
            run("--help");
        } finally {
            // Restored in finally, even if run throws, so later tests don't print into the buffer.
            System.setOut(out);
        }
        for (String option : new String[]{"--purevm", "--new", "--old", "--count", "--delete", "--ocpu", "--mem", "--comp", "--shape"}) {
            // The option doubles as the failure message, naming the one missing from the usage
            // text.
            assertTrue(usage.toString().contains(option), option);
        }
    }

    @Test
    void pureVmsAreLaunchedRunningAndTaggedWithTheSettings() {
        String comp = compartment();
        run("-p", "-c", "2", "--comp", comp);

        List<Instance> launched = instances(comp);
        assertEquals(2, launched.size());
        for (Instance instance : launched) {
            assertEquals(Instance.LifecycleState.Running, instance.getLifecycleState());
            assertEquals(tagValue, instance.getFreeformTags().get(tagKey));
            assertEquals(setting("vmName"), instance.getDisplayName());
            assertEquals(setting("imageId"), instance.getImageId());
            assertEquals(setting("shape"), instance.getShape());
            // Settings are strings, so ocpu and mem are parsed to Float to match the shape config;
            // for example "1" becomes 1.0f.
            assertEquals(Float.valueOf(setting("ocpu")), instance.getShapeConfig().getOcpus());
            assertEquals(Float.valueOf(setting("mem")), instance.getShapeConfig().getMemoryInGBs());
            assertEquals(setting("sshPubkey"), instance.getMetadata().get("ssh_authorized_keys"));
            // Only the AD-1 suffix is checked; the rest of the availability domain name is left
            // unchecked.
            assertTrue(instance.getAvailabilityDomain().endsWith("AD-1"));
        }
    }

    @Test
    void newVolumesAreEachAttachedToTheirOwnVm() {
        String comp = compartment();
        run("-n", "-c", "2", "--comp", comp);

        List<Volume> made = volumes(comp);
        assertEquals(2, made.size());
        List<String> attachedTo = made.stream().map(volume -> {
            assertEquals(Volume.LifecycleState.Available, volume.getLifecycleState());
            assertEquals(tagValue, volume.getFreeformTags().get(tagKey));
            // BVSizeInGB is parsed to Long to match getSizeInGBs.
            assertEquals(Long.valueOf(setting("BVSizeInGB")), volume.getSizeInGBs());
            List<VolumeAttachment> attachments = attachments(comp, volume.getId());
            assertEquals(1, attachments.size());
            // Attachments made by the command are paravirtualized, while Identity.attachBv, tested
            // below, makes emulated ones.
            assertInstanceOf(ParavirtualizedVolumeAttachment.class, attachments.get(0));
            assertEquals(VolumeAttachment.LifecycleState.Attached, attachmentState(attachments.get(0)));
            return attachments.get(0).getInstanceId();
        }).collect(Collectors.toList());
        // Two distinct instance ids show that each volume went to its own VM rather than both to
        // one.
        assertNotEquals(attachedTo.get(0), attachedTo.get(1));
        assertEquals(2, instances(comp).size());
    }

    /** One volume attached to its VM by -n, then detached; the attachment stays listed as Detached. */
    static VolumeAttachment detachedFromItsVm(String comp) throws Exception {
        run("-n", "-c", "1", "--comp", comp);
        // The fresh compartment holds one volume with one attachment, so get(0) picks them without
        // ambiguity.
        VolumeAttachment attachment = attachments(comp, volumes(comp).get(0).getId()).get(0);
        compute.detachVolume(DetachVolumeRequest.builder().volumeAttachmentId(attachment.getId()).build());
        // The waiter blocks until the attachment reaches Detached, so the caller's next run sees
        // that state rather than a transitional one.
        compute.getWaiters().forVolumeAttachment(GetVolumeAttachmentRequest.builder()
                .volumeAttachmentId(attachment.getId()).build(), VolumeAttachment.LifecycleState.Detached).execute();
        return attachment;
    }

    @Test
    void oldModeAttachesOnlyTheFreeTaggedVolume() throws Exception {
        String comp = compartment();
        run("-n", "-c", "1", "--comp", comp);
        Volume attached = volumes(comp).get(0);
        Bv bv = context.getBean(Bv.class);
        // Two extra 20 GB unattached volumes: one carries the configured tag value and one a
        // different value, which old mode must leave alone.
        String free = bv.makeBv(comp, 20, tagKey, tagValue);
        String untagged = bv.makeBv(comp, 20, tagKey, "someone-else");

        // The tagged, unattached volume should get a new VM, raising the instance count from one
        // to two.
        run("-o", "--comp", comp);

        assertEquals(2, instances(comp).size());
        assertEquals(1, attachments(comp, attached.getId()).size());
        assertEquals(0, attachments(comp, untagged).size());
        List<VolumeAttachment> freeAttachments = attachments(comp, free);
        assertEquals(1, freeAttachments.size());
        // The free volume must land on the new VM, not on the one already holding the first
        // volume.
        assertNotEquals(attachments(comp, attached.getId()).get(0).getInstanceId(), freeAttachments.get(0).getInstanceId());
    }

    @Test
    void oldModeReusesAVolumeDetachedFromARunningVm() throws Exception {
        String comp = compartment();
        VolumeAttachment detached = detachedFromItsVm(comp);
        String volumeId = detached.getVolumeId();

        run("-o", "--comp", comp);

        assertEquals(2, instances(comp).size());
        List<VolumeAttachment> attachments = attachments(comp, volumeId);
        // The old attachment stays listed as Detached beside the new one, making two; the second
        // entry is taken to be the new attachment.
        assertEquals(2, attachments.size());
        assertNotEquals(detached.getInstanceId(), attachments.get(1).getInstanceId());
    }

    @Test
    void deleteDetachesTaggedVolumesAndTerminatesTaggedVms() throws Exception {
        String comp = compartment();
        run("-n", "-c", "1", "--comp", comp);
        VM vm = context.getBean(VM.class);
        // Setting freeTagValue before makeVm gives this VM a tag value other than the configured
        // one, so delete should leave it running.
        vm.freeTagValue = "someone-else";
        String untagged = vm.makeVm(comp, setting("subnetId"), setting("shape"), "1", "8", setting("imageId"), "other");

        run("--delete", "--comp", comp);

        // The volume still lists after delete, and each of its attachments must be Detached.
        String volumeId = volumes(comp).get(0).getId();
        for (VolumeAttachment attachment : attachments(comp, volumeId)) {
            assertEquals(VolumeAttachment.LifecycleState.Detached, attachment.getLifecycleState());
        }
        Map<String, Instance.LifecycleState> states = instances(comp).stream()
                .collect(Collectors.toMap(Instance::getId, Instance::getLifecycleState));
        assertEquals(2, states.size());
        // remove both checks the untagged VM and leaves only the tagged VM in the map, whose state
        // is read next.
        assertEquals(Instance.LifecycleState.Running, states.remove(untagged));
        assertEquals(Instance.LifecycleState.Terminated, states.values().iterator().next());
    }

    @Test
    void deletePassesOverAttachmentsAlreadyDetached() throws Exception {
        String comp = compartment();
        VolumeAttachment detached = detachedFromItsVm(comp);
        String volumeId = detached.getVolumeId();
        // Reattaching the same volume to the same VM leaves two attachments, one already Detached,
        // so delete meets both states.
        context.getBean(Bv.class).attachBv(detached.getInstanceId(), volumeId);

        run("--delete", "--comp", comp);

        for (VolumeAttachment attachment : attachments(comp, volumeId)) {
            assertEquals(VolumeAttachment.LifecycleState.Detached, attachment.getLifecycleState());
        }
        // detachedFromItsVm made only one instance here, so get(0) is the VM the delete should
        // terminate.
        assertEquals(Instance.LifecycleState.Terminated, instances(comp).get(0).getLifecycleState());
    }

    @Test
    void optionsOverrideTheSettings() {
        String comp = compartment();
        // The options take the place of the shape, ocpu and mem settings; the string arguments
        // come back as floats 3f and 24f.
        run("-p", "-c", "1", "--comp", comp, "--ocpu", "3", "--mem", "24", "--shape", "VM.Standard3.Flex");

        Instance instance = instances(comp).get(0);
        assertEquals("VM.Standard3.Flex", instance.getShape());
        assertEquals(3f, instance.getShapeConfig().getOcpus());
        assertEquals(24f, instance.getShapeConfig().getMemoryInGBs());
    }

    @Test
    void newWithOldIsRefusedBeforeAnyCall() throws Exception {
        String comp = compartment();
        // A separate JVM is started with the same java binary, classpath and JVM argument file,
        // because the refusal ends the process; exit code 1 is read from waitFor, and merged
        // stderr carries the message.
        Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "@stubs/run/jvm.args", "-cp", System.getProperty("java.class.path"), Application.class.getName(),
                "-p", "-n", "-o", "-c", "1", "--comp", comp).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());

        assertEquals(1, process.waitFor());
        assertTrue(output.contains("can not use both options"), output);
        // Empty listings show the refusal came before any instance or volume was made.
        assertTrue(instances(comp).isEmpty());
        assertTrue(volumes(comp).isEmpty());
    }

    @Test
    void identityAttachesEmulatedAndWaitsForAttached() throws Exception {
        String comp = compartment();
        run("-p", "-c", "1", "--comp", comp);
        String vmId = instances(comp).get(0).getId();
        String volumeId = context.getBean(Bv.class).makeBv(comp, 20, tagKey, tagValue);

        // Called directly on an existing VM and a free volume, outside any command run.
        context.getBean(Identity.class).attachBv(vmId, volumeId);

        List<VolumeAttachment> attachments = attachments(comp, volumeId);
        assertEquals(1, attachments.size());
        VolumeAttachment attachment = attachments.get(0);
        assertInstanceOf(EmulatedVolumeAttachment.class, attachment);
        assertEquals(VolumeAttachment.LifecycleState.Attached, attachment.getLifecycleState());
        assertEquals(vmId, attachment.getInstanceId());
        // The expected device path and read-write flag of the emulated attachment.
        assertEquals("/dev/sdb", attachment.getDevice());
        assertEquals(Boolean.FALSE, attachment.getIsReadOnly());
    }
}
