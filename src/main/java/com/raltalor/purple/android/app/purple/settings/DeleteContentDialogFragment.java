/*
 * Confirmation dialog for deleting content from a storage location. newInstance stores the Storage
 * in the arguments under "from", and onCreate reads it back into fromStorage, failing if it is
 * absent. The positive button hands a DeleteContentProgressDialogFragment for that storage to
 * FragmentTransactions under the progress dialog's tag, then dismisses itself. The negative button
 * only closes the dialog.
 */
package com.raltalor.purple.android.app.purple.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.raltalor.purple.android.app.purple.AppBaseDialogFragment;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.PurpleActivityComponent;
import com.raltalor.purple.android.commons.util.FragmentTransactions;
import com.raltalor.purple.android.content.manager.database.Storage;

import java.util.HashMap;

import mu.KLogging;

public final class DeleteContentDialogFragment
  extends AppBaseDialogFragment
{
  /**
   * Single instance that creates new fragments with the required argument.
   */
  public static final DeleteContentDialogFragment.Companion Companion;
  public static final String TAG;
  private HashMap _$_findViewCache;
  /**
   * Set in onCreate from the "from" argument and null before that.
   */
  public Storage fromStorage;
  
  static
  {
    Companion = new DeleteContentDialogFragment.Companion();
    TAG = DeleteContentDialogFragment.class.getSimpleName();
  }
  
  public final Storage getFromStorage()
  {
    return fromStorage;
  }
  
  @Override
  protected void performInjection(PurpleActivityComponent component)
  {
    component.inject(this);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Reading from the arguments keeps the storage across recreation, because Android restores
    // fragment arguments; a fragment built without newInstance fails here with
    // IllegalArgumentException.
    Parcelable parcelable = getRequireArguments(this).getParcelable("from");
    if (parcelable == null)
    {
      throw new IllegalArgumentException("Required value was null.".toString());
    }
    fromStorage = (Storage)parcelable;
  }
  
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogFragmentTheme);
    builder.setTitle(R.string.settings_dialog_delete_title);
    builder.setMessage(R.string.settings_dialog_delete_message_android);
    // A null listener means the button just dismisses the dialog.
    builder.setNegativeButton(R.string.settings_dialog_delete_cancel, null);
    builder.setPositiveButton(R.string.settings_dialog_delete_delete,
        (DialogInterface.OnClickListener)new DialogInterface.OnClickListener()
    {
      @Override
      public final void onClick(DialogInterface dialog, int which)
      {
        FragmentActivity activity = DeleteContentDialogFragment.this.getActivity();
        // When the fragment is detached there is no activity, so nothing happens and the dialog
        // stays open.
        if (activity != null)
        {
          // The factory is called with the current fromStorage, keyed by the progress dialog's
          // TAG.
          FragmentTransactions.addFragmentIfAbsent(activity.getSupportFragmentManager(), DeleteContentProgressDialogFragment.TAG,
              (FragmentTransactions.FragmentFactory)new FragmentTransactions.FragmentFactory()
          {
            @Override
            public DialogFragment get()
            {
              return (DialogFragment)createDialog();
            }
            
            public final DeleteContentProgressDialogFragment createDialog()
            {
              return DeleteContentProgressDialogFragment.Companion.newInstance(DeleteContentDialogFragment.this.getFromStorage());
            }
          });
          dialog.dismiss();
        }
      }
    });
    AlertDialog alertDialog = builder.create();
    return (Dialog)alertDialog;
  }
  
  @Override
  public void clearViewCache()
  {
    // The cache may never have been created, so null is checked before clearing; onDestroyView
    // clears it so no views are held after the view is gone.
    HashMap localHashMap = _$_findViewCache;
    if (localHashMap != null) {
      localHashMap.clear();
    }
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    clearViewCache();
  }
  
  public static DeleteContentDialogFragment newInstance(Storage fromPath)
  {
    return Companion.newInstance(fromPath);
  }
  
  public static final class Companion
    extends KLogging
  {
    private Companion()
    {
      super();
    }
    
    public final DeleteContentDialogFragment newInstance(Storage fromPath)
    {
      DeleteContentDialogFragment fragment = new DeleteContentDialogFragment();
      Bundle bundle = new Bundle();
      // Stored under "from", the same key onCreate reads; the Storage must be Parcelable for this
      // cast.
      bundle.putParcelable("from", (Parcelable)fromPath);
      fragment.setArguments(bundle);
      return fragment;
    }
  }
}
