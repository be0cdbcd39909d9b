package com.oracle.smartDB;

import io.micronaut.context.AbstractInitializableBeanDefinitionReference;
import io.micronaut.core.annotation.AnnotationClassValue;
import io.micronaut.core.annotation.AnnotationMetadata;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;

import javax.inject.Scope;
import javax.inject.Singleton;

/**
 * Internal Reference for type {@link com.oracle.smartDB.Identity}
 * @generated
 */
@Generated(service = "io.micronaut.inject.BeanDefinitionReference")
public final class $Identity$Definition$Reference extends AbstractInitializableBeanDefinitionReference {
    /** @generated */
    public static final AnnotationMetadata $ANNOTATION_METADATA;

    static {
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_0());
        DefaultAnnotationMetadata.registerAnnotationType($micronaut_load_class_value_1());
        $ANNOTATION_METADATA = new DefaultAnnotationMetadata(
        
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
    }

    /**
     * Constructor.
     * @generated
     */
    public $Identity$Definition$Reference() {
        super("com.oracle.smartDB.Identity", "com.oracle.smartDB.$Identity$Definition", $ANNOTATION_METADATA, false, false, false, false, true, false, false, false);
    }

    /**
     * @return The {@link BeanDefinition}
     * @generated
     */
    @Override
    public BeanDefinition load() {
        return new $Identity$Definition();
    }

    /**
     * @return The bean definition type
     * @generated
     */
    @Override
    public Class getBeanDefinitionType() {
        return $Identity$Definition.class;
    }

    /**
     * @return The bean type
     * @generated
     */
    @Override
    public Class getBeanType() {
        return com.oracle.smartDB.Identity.class;
    }

    /**
     * @generated
     */
    static AnnotationClassValue $micronaut_load_class_value_0() {
         try {
            return new AnnotationClassValue<>(Singleton.class);
         } catch (Throwable e) {
             return new AnnotationClassValue<>("javax.inject.Singleton");
         }
    }
    /**
     * @generated
     */
    static AnnotationClassValue $micronaut_load_class_value_1() {
         try {
            return new AnnotationClassValue<>(Scope.class);
         } catch (Throwable e) {
             return new AnnotationClassValue<>("javax.inject.Scope");
         }
    }

}
