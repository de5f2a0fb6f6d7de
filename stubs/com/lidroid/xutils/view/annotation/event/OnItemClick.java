// Stands in for xUtils 2 (com.lidroid.xutils, not served): marks a method that ViewUtils.inject makes
// the item click listener of the AdapterViews of these ids.
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnItemClick {

    int[] value();
}
