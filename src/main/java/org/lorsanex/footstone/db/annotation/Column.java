/*
 * Marks an instance field as stored; value is its column name, which the table mapping reads at
 * runtime through reflection.
 */
package org.lorsanex.footstone.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列名，只有带此注解（或 {@link PrimaryKey}）的字段才入库
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String value();
}
