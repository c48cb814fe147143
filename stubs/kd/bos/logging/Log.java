// Stand-in for the platform's Log: no member of it is called.
package kd.bos.logging;

public interface Log {
}
