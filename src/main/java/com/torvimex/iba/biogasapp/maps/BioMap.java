/*
 * Empty common type for the plant and substrate map records, so both can be stored as values of
 * one map.
 */
package com.torvimex.iba.biogasapp.maps;

public interface BioMap {

}
