/*
 * Micronaut factory that builds the three OCI SDK clients that Bv, VM and Identity receive through
 * their constructors. Each client is a singleton authenticated from the default config file, and
 * each method parses that file on its own.
 */
package com.oracle.smartDB;

import com.oracle.bmc.ConfigFileReader;
import com.oracle.bmc.auth.AuthenticationDetailsProvider;
import com.oracle.bmc.auth.ConfigFileAuthenticationDetailsProvider;
import com.oracle.bmc.core.BlockstorageClient;
import com.oracle.bmc.core.ComputeClient;
import com.oracle.bmc.identity.IdentityClient;

import io.micronaut.context.annotation.Factory;

import jakarta.inject.Singleton;

import java.io.IOException;

@Factory
public class  ClientFactory {
    @Singleton
    BlockstorageClient blockstorageClient(){
        // An IOException from parsing is printed and not rethrown, so configFile is still null
        // when it reaches the provider below.
        ConfigFileReader.ConfigFile configFile = null;
        try {
            configFile = ConfigFileReader.parseDefault();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AuthenticationDetailsProvider provider = new ConfigFileAuthenticationDetailsProvider(configFile);
        // Because of @Singleton, this one BlockstorageClient instance is shared by every bean that
        // injects the type.
        return BlockstorageClient.builder().build(provider);
    }
    @Singleton
    ComputeClient computeClient(){
        ConfigFileReader.ConfigFile configFile = null;
        try {
            configFile = ConfigFileReader.parseDefault();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AuthenticationDetailsProvider provider = new ConfigFileAuthenticationDetailsProvider(configFile);
        // ComputeClient is shared by Bv and VM alike.
        return ComputeClient.builder().build(provider);
    }
    @Singleton
    IdentityClient identityClient(){
        ConfigFileReader.ConfigFile configFile = null;
        try {
            configFile = ConfigFileReader.parseDefault();
        } catch (IOException e) {
            e.printStackTrace();
        }
        AuthenticationDetailsProvider provider = new ConfigFileAuthenticationDetailsProvider(configFile);
        // Identity receives this IdentityClient for its availability-domain lookups.
        return IdentityClient.builder().build(provider);
    }
}
