/*
 * Base activity that asks the subclass for its presenter right after the parent's onCreate and
 * fails at once with a NullPointerException when none is given.
 */
package com.telredor.android.ui.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.telredor.android.ui.abs.AbsActivity;

public abstract class AbsMvpActivity extends AbsActivity {
   protected MVPPresenter presenter;

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      presenter = getPresenter();
      if (presenter == null) throw new NullPointerException("Presenter is null");
   }

   protected abstract MVPPresenter getPresenter();
}
