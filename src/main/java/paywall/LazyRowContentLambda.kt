/*
 * Adds one item to the lazy row, drawn by PaywallComposables.itemsComposable.
 */
package paywall

import lazylist.LazyRowScope

class LazyRowContentLambda: Function1<LazyRowScope, Unit> {
    override fun invoke(scope: LazyRowScope) {
        scope.item(null, null, PaywallComposables.itemsComposable)
    }
}
