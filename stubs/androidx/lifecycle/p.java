// Stand-in for androidx lifecycle's Lifecycle (not served as a jar).
package androidx.lifecycle;

public abstract class p {
}
