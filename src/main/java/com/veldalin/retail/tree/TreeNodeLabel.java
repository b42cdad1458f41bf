/*
 * Member-less field marker kept at run time; FileBean places it on its name field for reflective
 * lookup.
 */
package com.veldalin.retail.tree;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
// 注解放置的目标位置,FIELD是可注解在字段上
@Retention(RetentionPolicy.RUNTIME)
// 注解在哪个阶段执行
public @interface TreeNodeLabel {

}
