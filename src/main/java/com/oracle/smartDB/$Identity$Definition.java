package com.oracle.smartDB;

import com.oracle.bmc.identity.IdentityClient;

import io.micronaut.context.AbstractInitializableBeanDefinition;
import io.micronaut.context.BeanContext;
import io.micronaut.context.BeanResolutionContext;
import io.micronaut.core.annotation.Generated;
import io.micronaut.core.type.Argument;
import io.micronaut.inject.BeanDefinition;
import io.micronaut.inject.BeanFactory;

import java.util.Optional;

/**
 * Internal definition for type {@link com.oracle.smartDB.Identity} used by Dependency Injection.
 * @generated
 */
@Generated
class $Identity$Definition extends AbstractInitializableBeanDefinition<Identity> implements BeanFactory {

    /**
     * @generated
     */
    private static final AbstractInitializableBeanDefinition.MethodOrFieldReference $CONSTRUCTOR = 
    new AbstractInitializableBeanDefinition.MethodReference(
        Identity.class,
        "<init>",
        new Argument[]{
            
            Argument.of(IdentityClient.class,"identityClient")
            
        },
        null,
        false
    );  

    /**
     * @generated
     */
    @Override
    public Object build(BeanResolutionContext resolutionContext, BeanContext context, BeanDefinition definition) {

        Identity instance = new Identity(
            
            (IdentityClient) super.getBeanForConstructorArgument(resolutionContext, context, 0, null)
            
        );

        return injectBean(resolutionContext, context, instance);
    }

    /**
     * @generated
     */
    @Override
    protected Object injectBean(BeanResolutionContext resolutionContext, BeanContext context, Object bean) {
        Identity beanInstance = (Identity) bean;
        
        
        return super.injectBean(resolutionContext, context, beanInstance);
    }

    /**
     * Constructor.
     * @generated
     */
    public $Identity$Definition() {
        this(com.oracle.smartDB.Identity.class, $CONSTRUCTOR);
    }

    /**
     * @param beanType The bean type
     * @param constructor The constructor
     * @generated
     */
    protected $Identity$Definition(Class beanType, AbstractInitializableBeanDefinition.MethodOrFieldReference constructor) {
        super(beanType, constructor, $Identity$Definition$Reference.$ANNOTATION_METADATA, null, null, null, null, null, Optional.of("javax.inject.Singleton"), false, false, false, true, false, false, false, false);
    }
}
