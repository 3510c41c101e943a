/*
 * An abstract class with no members; it offers nothing to call.
 */
package com.nearme.priravel.br.common.helper;

public abstract class PrefHelper {
}
