package io.zucchini.circuitsimtester.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the circuit file and the subcircuit in it that a test class checks, and the restrictors
 * that the subcircuit must pass before any of the class's tests run.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SubcircuitTest {
    String file();

    String subcircuit();

    /**
     * Each is made with its no-argument constructor.
     */
    Class<? extends Restrictor>[] restrictors() default {};
}
