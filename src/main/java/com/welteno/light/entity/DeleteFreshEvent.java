/*
 * Declares an empty class; it holds no state and defines no methods.
 */
package com.welteno.light.entity;

public class DeleteFreshEvent {
}
