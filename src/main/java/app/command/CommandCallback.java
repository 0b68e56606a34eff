/*
 * Adapts RxJava's Observer callbacks to overridable hooks, each empty by default, so a subclass
 * overrides only what it needs. Overriding onResponse without calling super skips onSuccess.
 */
package app.command;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Callback for a camera command whose reply is the raw reply text. HttpClient takes it as an
 * Observer<String>; callers override whichever names they use. onNext goes to onResponse, which
 * goes to onSuccess; onError goes to onFailure; onSubscribe goes to onStart.
 * event.CommandCallback, event.ResponseCallback, app.callback.CommandCallback and
 * app.event.CommandCallback are this same callback under other names.
 */
public abstract class CommandCallback implements Observer<String> {

    public void onStart() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The Disposable is not kept, so this callback cannot cancel its own subscription.
        onStart();
    }

    @Override
    public void onNext(String response) {
        onResponse(response);
    }

    public void onResponse(String response) {
        onSuccess(response);
    }

    public void onSuccess(String response) {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {
    }

    /**
     * Completion is ignored; by the Observer contract, any reply has already arrived through
     * onNext.
     */
    @Override
    public void onComplete() {
    }
}
