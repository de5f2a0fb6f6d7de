/*
 * Marks the key field; value decides whether the caller or the database assigns it, and the column
 * name is the field name unless @Column also names one.
 */
package org.lorsanex.footstone.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.lorsanex.footstone.db.enums.AssignType;

/**
 * 主键，值由谁指定见 {@link AssignType}
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
    AssignType value();
}
