package com.oracle.smartDB;

import com.oracle.bmc.core.ComputeClient;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.AnnotationUtil;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;
import io.micronaut.inject.annotation.DefaultAnnotationMetadata;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

/**
 * Internal definition for type {@link com.oracle.smartDB.VM} used by Dependency Injection.
 * @generated
 */
@Generated
class $VM$Definition extends AbstractInitializableBeanDefinition<VM> implements BeanFactory {

    /**
     * @generated
     */
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = 
    new AbstractInitializableBeanDefinition.MethodReference(
        VM.class,
        "<init>",
        new Argument[]{
            
            Argument.of(ComputeClient.class,"computeClient")
            
        },
        null,
        false
    );
    /**
     * @generated
     */
    private static final FieldReference[] $INJECTION_FIELDS = {
        // field[0]: identity
        new AbstractInitializableBeanDefinition.FieldReference(
            VM.class,

            
                    Argument.of(Identity.class,"identity", new DefaultAnnotationMetadata(
                        (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()),
                    Collections.emptyMap(),
                    Collections.emptyMap(),
                    (Map) AnnotationUtil.mapOf("javax.inject.Inject", Collections.emptyMap()),
                    Collections.emptyMap(),
                    false,
                    true), null),
            false
        ),
    };

    

    /**
     * @generated
     */
    @Override
    public Object build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {

        VM instance = new VM(
            
            (ComputeClient) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
            
        );

        return injectBean(resolutionContext, context, instance);
    }

    /**
     * @generated
     */
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        VM beanInstance = (VM) bean;
        
        
        beanInstance.identity = (Identity) super.getBeanForField(resolutionContext, context, 0, null);
        
        return super.injectBean(resolutionContext, context, beanInstance);
    }

    /**
     * Constructor.
     * @generated
     */
    public $VM$Definition() {
        this(com.oracle.smartDB.VM.class, $CONSTRUCTOR);
    }

    /**
     * @param beanType The bean type
     * @param constructor The constructor
     * @generated
     */
    protected $VM$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $VM$Definition$Reference.$ANNOTATION_METADATA, null, $INJECTION_FIELDS, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
