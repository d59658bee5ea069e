/*
 * Resolves page state by wrapping the owner's sizeFlow in a NonNullFlow and passing it, with the
 * caller's continuation, to StringResources.awaitFirst, whose result is returned unchanged.
 */
package app.imaging;

import app.async.Resumable;
import app.flowfilter.NonNullFlow;
import app.flowutil.StringResources;
import app.size.StateResolver;

public final class PageStateProvider implements StateResolver {
    public final ImageHost owner;

    public PageStateProvider(ImageHost owner) {
        this.owner = owner;
    }

    @Override
    public final Object fetchPageState(Resumable continuation) {
        return StringResources.awaitFirst(new NonNullFlow(this.owner.sizeFlow), continuation);
    }
}
