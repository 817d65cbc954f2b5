package cn.valrevia.hmbank.ui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Action-bar title of a screen, read by BaseActivity and BaseFragment: value is a string resource
 * id; when it is 0, name is looked up as a string resource and shown as it is if there is none.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Title {

    int value() default 0;

    String name() default "";
}
