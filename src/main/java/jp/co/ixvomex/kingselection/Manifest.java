/*
 * Empty final class that declares no fields, methods or nested types.
 */
package jp.co.ixvomex.kingselection;

public final class Manifest {
}
