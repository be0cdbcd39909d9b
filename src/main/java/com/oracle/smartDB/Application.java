/*
 * Command-line tool that creates and removes cloud VMs and block volumes through the injected Bv
 * and VM helpers. Picocli parses the flags, Micronaut fills the `oci.*` properties, and run() lets
 * flags override some properties, then does up to four actions in a fixed order: bare VMs, new
 * volume-plus-VM pairs, VMs for existing tagged volumes, then teardown. The ssh key and tag values
 * go to the VM helper as fields, not as arguments.
 */
package com.oracle.smartDB;

import com.oracle.bmc.ConfigFileReader;
import com.oracle.bmc.auth.AuthenticationDetailsProvider;
import com.oracle.bmc.auth.ConfigFileAuthenticationDetailsProvider;
import com.oracle.bmc.core.BlockstorageClient;
import com.oracle.bmc.core.ComputeClient;
import com.oracle.bmc.core.model.Volume;

import io.micronaut.configuration.picocli.PicocliRunner;
import io.micronaut.context.annotation.Property;

import jakarta.inject.Inject;

import java.io.IOException;
import java.util.List;

import picocli.CommandLine;

@CommandLine.Command(name = "compute-cli", description = "...",
        mixinStandardHelpOptions = true)
public class Application implements Runnable {

  @CommandLine.Option(names={"-p","--purevm"}, description = "only make vms, no block volumes  ")
  boolean purevm;

  @CommandLine.Option(names={"-n","--new"}, description = "make new volumes and vms")
  boolean newBv;

  @CommandLine.Option(names={"-o","--old"}, description = "use old volumes")
  boolean oldBv;

  /**
   * Defaults to 0, so without -c the bare-VM and new-volume loops run zero times.
   */
  @CommandLine.Option(names={"-c","--count"}, description = "when making new vms, the number of vms")
  int count;

  @CommandLine.Option(names = "--delete", description = "delete vms using the tag")
  boolean delete;

  @CommandLine.Option(names = "--ocpu", description = "x ocpu")
  String cpu;

  @CommandLine.Option(names = "--mem", description = "x G memory")
  String cmem;

  @CommandLine.Option(names = "--comp", description = "compartment Id")
  String comp;

  @CommandLine.Option(names = "--shape", description = "shape e.g. VM.Standard.E4.Flex")
  String cshape;


  /**
   * Defaults read from configuration; only ocpu, mem, shape and compartmentId can be replaced by
   * flags.
   */
  @Property(name = "oci.imageId")
  String imageId;

  @Property(name = "oci.BVSizeInGB")
  long BVSizeInGB;

  @Property(name = "oci.ocpu")
  String ocpu;

  @Property(name = "oci.mem")
  String mem;

  @Property(name = "oci.shape")
  String shape;

  @Property(name = "oci.compartmentId")
  String compartmentId;

  @Property(name = "oci.subnetId")
  String subnetId;


  @Property(name = "oci.freeTagKey")
  String freeTagKey;

  @Property(name = "oci.freeTagValue")
  String freeTagValue;

  @Property(name = "oci.vmName")
  String vmName;

  @Property(name = "oci.sshPubkey")
  String sshPubkey;


  ComputeClient computeClient;

  @Inject Bv bv;

  @Inject
  VM vm;


  BlockstorageClient bvClient;


  public static void main(String[] args) {
    PicocliRunner.run(Application.class, args);
  }

  void makeComputeClient(){
    ConfigFileReader.ConfigFile configFile = null;
    try {
      configFile = ConfigFileReader.parseDefault();
    } catch (IOException e) {
      e.printStackTrace();
    }
    final AuthenticationDetailsProvider provider =
            new ConfigFileAuthenticationDetailsProvider(configFile);
    computeClient = ComputeClient.builder().build(provider);
  }

  void makeBvClient(){
    ConfigFileReader.ConfigFile configFile = null;
    try {
      configFile = ConfigFileReader.parseDefault();
    } catch (IOException e) {
      e.printStackTrace();
    }
    final AuthenticationDetailsProvider provider =
            new ConfigFileAuthenticationDetailsProvider(configFile);
    bvClient= BlockstorageClient.builder().build(provider);
  }


  @Override
  public void run() {
    // makeVm takes no key or tag arguments, so these fields must be set before any makeVm call
    // below.
    vm.sshPubkey = this.sshPubkey;
    vm.freeTagKey = this.freeTagKey;
    vm.freeTagValue = this.freeTagValue;

    // Must run before the branches so flag overrides reach every makeVm and makeBv call.
    setPriority();
    // Exits with status 1 before any resource is created.
    if(newBv&&oldBv){
      System.out.println("can not use both options");
      System.exit(1);
    }
    // The other flags are not exclusive: -p -n -c 2 creates two bare VMs, then two volume-VM
    // pairs.
    if(purevm){
      for(int i =0;i<count;i++){
        // Each iteration catches its own exception, so one failed VM does not stop the remaining
        // iterations.
        try {
          vm.makeVm(this.compartmentId, this.subnetId, this.shape, this.ocpu, this.mem, this.imageId, this.vmName);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    }

    if(newBv){
      for(int i =0;i<count;i++){
        try {
          // The volume is created first; if makeVm then throws, that volume stays unattached and
          // the loop moves on.
          String volId = bv.makeBv(compartmentId, BVSizeInGB, freeTagKey, freeTagValue);
          String vmId = vm.makeVm(this.compartmentId, this.subnetId, this.shape, this.ocpu, this.mem, this.imageId, this.vmName);

          bv.attachBv(vmId,volId);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    List<Volume> list = null;
    // One VM per listed volume, regardless of -c; an exception on any volume ends the loop for the
    // rest.
    if(oldBv){
      try {
        list = bv.listBv(compartmentId, freeTagKey, freeTagValue);
        for(Volume volume:list) {
          String vmId = vm.makeVm(this.compartmentId, this.subnetId, this.shape, this.ocpu, this.mem, this.imageId, this.vmName);
          bv.attachBv(vmId, volume.getId());
        }

      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Volumes are detached before the VMs are deleted; only IOException is caught here, so other
    // exceptions leave run().
    if(delete){
      try {
        bv.detachAll(compartmentId, freeTagKey, freeTagValue);
        vm.deleteVm(compartmentId, freeTagKey, freeTagValue);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }



  }


  // Command-line options override the configured defaults when given.
  private void setPriority() {
    // A flag left unset stays null, so the configured value is kept.
    if(cpu!=null){
      ocpu = cpu;
    }
    if(cmem!=null){
      mem = cmem;
    }
    if(comp!=null){
      compartmentId = comp;
    }
    if(cshape!=null){
      shape = cshape;
    }
  }
}
