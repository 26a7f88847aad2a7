package c.b.a.b.h;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' task, under the name the code calls: a(listener) adds a
 * completion listener, e() tells success, a() gives the failure and b() the result. The service
 * stand-ins complete it with setResult or setException; listeners run then, or at once when it is
 * already complete.
 */
public class h<T> {
    private boolean complete;
    private T result;
    private Exception exception;
    private final List<c_2<T>> listeners = new ArrayList<>();

    public void setResult(T value) {
        result = value;
        finish();
    }

    public void setException(Exception error) {
        exception = error;
        finish();
    }

    private void finish() {
        complete = true;
        for (c_2<T> listener : new ArrayList<>(listeners)) {
            listener.a(this);
        }
        listeners.clear();
    }

    public h<T> a(c_2<T> listener) {
        if (complete) {
            listener.a(this);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    public boolean e() {
        return complete && exception == null;
    }

    public Exception a() {
        return exception;
    }

    public T b() {
        return result;
    }
}
