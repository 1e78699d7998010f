/*
 * Callback taking a typed payload, an int action code and optional extra arguments.
 */
package app.course.model;

public interface EventListener<T> {
    void onEvent(T data, int action, Object... params);
}
