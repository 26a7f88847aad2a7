package c.b.a.b.h;

/**
 * Stand-in for Google Play services' task completion listener, under the name the code calls.
 */
public interface c_2<T> {
    void a(h<T> task);
}
