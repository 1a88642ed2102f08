/*
 * Entity class with no fields or behaviour of its own.
 */
package com.landavo.android.v2.model.entities;

public class Meta {
}
