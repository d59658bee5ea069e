package paywall;

import android.os.Bundle;

import app.actions.ActivityCallback;

public abstract class BaseSignInActivity extends j.e_2 implements J8.b_2 {
   public G4.d_2 component;
   public volatile G8.a_2 componentManager;
   public final Object componentManagerLock = new Object();
   public boolean injected = false;

   public BaseSignInActivity() {
      this.u(new ActivityCallback(this, 2));
   }

   /**
    * Double-checked creation under componentManagerLock. The volatile field makes the instance
    * built by one thread visible to the others.
    */
   public final G8.a_2 getComponentManager() {
      if (this.componentManager == null) {
         synchronized (this.componentManagerLock) {
            if (this.componentManager == null) {
               this.componentManager = new G8.a_2(this);
            }
         }
      }
      return this.componentManager;
   }

   @Override
   public final Object e() {
      return this.getComponentManager().e();
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // Component setup runs only when the application implements the same interface as this
      // activity. Otherwise component stays null.
      if (this.getApplication() instanceof J8.b_2) {
         G4.d_2 holder = this.getComponentManager().b();
         this.component = holder;
         if (holder.a()) {
            holder.p = this.j();
         }
      }

   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      G4.d_2 holder = this.component;
      if (holder != null) {
         // Clears the reference set in onCreate so the holder does not retain it past destruction.
         // The null check covers skipped setup.
         holder.p = null;
      }

   }

   @Override
   public final androidx.lifecycle.U_2 v() {
      return F8.a_2.a(this, super.v());
   }
}
