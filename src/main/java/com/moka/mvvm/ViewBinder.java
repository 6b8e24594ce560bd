/*
 * Abstract link between a ViewController and its ViewModel. Subclasses supply view lookup and data
 * binding, while this base resolves commands and observables by name through reflection.
 * executeCommand maps a command to a public model method by name and argument count, and bind
 * finds an Observable by name and subscribes to it. Both need a model set first.
 */
package com.moka.mvvm;

import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Connects a {@link ViewController} with its {@link ViewModel}: finds the controller's views,
 * passes the model's values to them, and turns the controller's named commands into calls on the
 * model. Each controller has one, named after it (FooViewController: FooViewBinderImpl).
 */
public abstract class ViewBinder {

    public abstract void setViewModel(ViewModel viewModel);

    public abstract ViewModel getViewModel();

    /**
     * Finds the controller's views in its layout.
     */
    public abstract void initView(View rootView);

    /**
     * Shows the model's current values.
     */
    public abstract void dataBind();

    /**
     * Subscribes to the model's values.
     */
    public abstract void dataBindObserver();

    /**
     * Runs a command the subclass does not know by calling the model's public method of that name
     * that takes as many arguments.
     */
    public void executeCommand(String commandName, Object... args) {
        ViewModel viewModel = getViewModel();
        if (viewModel == null) {
            throw new IllegalStateException("No view model to run " + commandName);
        }
        int count = args == null ? 0 : args.length;
        // getMethods lists public methods, inherited ones included, in no fixed order. So among
        // overloads with the same count, the one tried first is not fixed.
        for (Method method : viewModel.getClass().getMethods()) {
            if (method.getName().equals(commandName) && method.getParameterTypes().length == count) {
                try {
                    // Example: executeCommand("load", 5) on a model with load(String) and
                    // load(int) may try load(String) first. Its IllegalArgumentException is
                    // swallowed below, and load(int) then runs.
                    method.invoke(viewModel, args);
                    return;
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // The model's own RuntimeException is rethrown unwrapped, as if the method had
                    // been called directly; checked exceptions and errors are wrapped.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    throw new IllegalStateException(cause);
                } catch (IllegalArgumentException e) {
                    // Another overload with the same count may take these arguments.
                }
            }
        }
        throw new IllegalArgumentException("Unknown command " + commandName);
    }

    /**
     * Observes the model's {@link Observable} of the name (its public field, or its no-argument
     * method), after first telling the observer the current value.
     */
    @SuppressWarnings("unchecked")
    public <T> void bind(String name, Function1<? super T, Unit> observer) {
        Observable<T> observable = (Observable<T>) findObservable(name);
        if (observable == null) {
            throw new IllegalArgumentException("No observable " + name + " in " + getViewModel());
        }
        // The observer gets the current value first, so the view is filled even if the value is
        // never set again.
        observer.invoke(observable.get());
        observable.addObserver(observer);
    }

    private Observable<?> findObservable(String name) {
        ViewModel viewModel = getViewModel();
        if (viewModel == null) {
            return null;
        }
        try {
            // A public no-argument method, inherited ones included, is tried first. One that
            // returns something other than an Observable falls through to the field search.
            Method method = viewModel.getClass().getMethod(name);
            Object result = method.invoke(viewModel);
            if (result instanceof Observable) {
                return (Observable<?>) result;
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {
            // Falls back to a field of the name.
        }
        // Walks from the model's class up through its superclasses, so a private field declared in
        // a base model is found too; setAccessible lets it be read.
        for (Class<?> cls = viewModel.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                Object result = field.get(viewModel);
                if (result instanceof Observable) {
                    return (Observable<?>) result;
                }
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                // Looks in the superclass.
            }
        }
        return null;
    }
}
