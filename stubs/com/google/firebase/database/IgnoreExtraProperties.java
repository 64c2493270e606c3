// Stand-in for the Firebase Realtime Database client's @IgnoreExtraProperties annotation
// (com.google.firebase.database.IgnoreExtraProperties). The app only puts it on its data classes;
// this stand-in maps snapshots with Gson, which ignores unknown keys anyway.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IgnoreExtraProperties {
}
