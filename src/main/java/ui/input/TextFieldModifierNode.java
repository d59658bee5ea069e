/*
 * Modifier node linking a text field to a TextInputModifierRegistry: on attach it becomes the
 * registry's single active node, and on detach it unregisters. It gives the registry its legacy
 * field state, input session, current keyboard controller and view configuration, and launches
 * input-session coroutines in its own scope while attached.
 */
package ui.input;

import app.core.FocusAware;
import app.core.FocusState;
import app.core.FocusTargetOwner;
import app.core.ModifierLocals;
import app.snapshot.MutableState;
import app.snapshot.SnapshotStateFactory;
import coroutine.CoroutineStart;
import coroutine.Coroutines;
import coroutine.Job;
import ui.layout.LayoutCoordinates;
import ui.modifier.Modifier;
import ui.runtime.NeverEqualPolicy;
import ui.text.CompositionLocals;
import ui.text.ModifierLocalConsumer;
import ui.text.SoftwareKeyboardController;
import ui.text.ViewConfiguration;
import ui.text.legacy.LegacyTextFieldState;
import ui.text.session.InputSession;

public final class TextFieldModifierNode extends Modifier.Node implements ModifierLocalConsumer, FocusAware, FocusTargetOwner, TextInputModifierRegistry.Client
{

   public final MutableState viewConfigState;
   public InputSession inputSession;
   public LegacyTextFieldState legacyState;
   public TextInputModifierRegistry state;

   public TextFieldModifierNode(TextInputModifierRegistry registry, InputSession inputSession, LegacyTextFieldState legacyState)
   {
      this.state = registry;
      this.inputSession = inputSession;
      this.legacyState = legacyState;
      // Starts null and is created with NeverEqualPolicy; setFocusState writes the latest focus
      // state here.
      this.viewConfigState = SnapshotStateFactory.mutableStateOf((Object)null, NeverEqualPolicy.INSTANCE);
   }

   @Override
   public final void onAttach() {
      // Only one node may be active per registry; attaching a second while another is registered
      // throws IllegalStateException.
      if (this.state.activeNode != null) {
         throw new IllegalStateException("Expected textInputModifierNode to be null".toString());
      } else {
         this.state.activeNode = this;
      }
   }

   @Override
   public final void onDetach() {
      this.state.unregister(this);
   }


   @Override
   public final LegacyTextFieldState legacyState() {
      return this.legacyState;
   }

   @Override
   public final InputSession inputSession() {
      return this.inputSession;
   }


   @Override
   public final LayoutCoordinates focusState() {
      return (LayoutCoordinates)this.viewConfigState.getValue();
   }

   @Override
   public final SoftwareKeyboardController getSoftwareKeyboardController() {
      // This and getViewConfiguration read the modifier local at call time rather than caching a
      // value.
      return (SoftwareKeyboardController)ModifierLocals.current(this, CompositionLocals.SoftwareKeyboardControllerLocal);
   }


   @Override
   public final ViewConfiguration getViewConfiguration() {
      return (ViewConfiguration)ModifierLocals.current(this, CompositionLocals.ViewConfigurationLocal);
   }

   @Override
   public final Job launchBlock(SuspendBlock block) {
      // Returns null instead of launching when the node is detached; otherwise the block is
      // wrapped in a TextInputSessionCoroutine and started with CoroutineStart.UNDISPATCHED in the
      // node's coroutine scope.
      return !this.isAttached ? null : Coroutines.launch(this.coroutineScope(), null, CoroutineStart.UNDISPATCHED, new TextInputSessionCoroutine(this, block, null), 1);
   }

   @Override
   public final void setFocusState(FocusState focusState) {
      this.viewConfigState.setValue(focusState);
   }


}
