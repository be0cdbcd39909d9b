package com.oracle.smartDB;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;

/**
 * Internal Reference for type {@link com.oracle.smartDB.VM}
 * @generated
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $VM$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    /** @generated */
    public static final AnnotationMetadata $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
        
        (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.emptyMap()), 

        (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.emptyMap()), 

        (Map) AnnotationUtil.mapOf("javax.inject.Scope", Collections.emptyMap()), 

        (Map) AnnotationUtil.mapOf("javax.inject.Singleton", Collections.emptyMap()), 

        (Map) AnnotationUtil.mapOf("javax.inject.Scope", AnnotationUtil.internListOf(
            "javax.inject.Singleton"
        )), 

        false
        ,true
    );

    /**
     * Constructor.
     * @generated
     */
    public $VM$Definition$Reference() {
        super("com.oracle.smartDB.VM", "com.oracle.smartDB.$VM$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    /**
     * @return The {@link BeanDefinition}
     * @generated
     */
    @Override
    public BeanDefinition load() {
        return new $VM$Definition();
    }

    /**
     * @return The bean definition type
     * @generated
     */
    @Override
    public Class getBeanDefinitionType() {
        return $VM$Definition.class;
    }

    /**
     * @return The bean type
     * @generated
     */
    @Override
    public Class getBeanType() {
        return com.oracle.smartDB.VM.class;
    }
}
