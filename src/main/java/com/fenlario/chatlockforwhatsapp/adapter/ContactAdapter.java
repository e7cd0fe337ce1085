/*
 * Shows the locked contacts in a RecyclerView, each row with a round icon built from the name's
 * first letter and alternating backgrounds. A long press opens a confirmation dialog. Its "Yes"
 * button removes the contact from ContactStore by id and from the list, then notifies the adapter.
 * The list passed in is held by reference and changed in place.
 */
package com.fenlario.chatlockforwhatsapp.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.fenlario.chatlockforwhatsapp.R;
import com.fenlario.chatlockforwhatsapp.database.ContactStore;
import com.fenlario.chatlockforwhatsapp.utils.Contact;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list itself, not a copy, so deletions here also change it for the caller.
     */
    private List<Contact> contacts;
    /**
     * Serves as the dialog context and as the context passed to ContactStore.
     */
    private Activity activity;

    public ContactAdapter(List<Contact> contacts, Activity activity) {
        this.contacts = contacts;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Only one view type is used, so the type argument i is passed along and never read.
        return createContactViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindContact((ContactViewHolder) viewHolder, i);
    }

    public void bindContact(ContactViewHolder viewHolder, int i) {
        // round letter icon built from the first character of the name
        Drawable drawable = TextDrawable.builder().beginConfig()
                .textColor(Color.parseColor("#096c3e")).useFont(Typeface.DEFAULT)
                .bold()
                .endConfig()
                .buildRound(contacts.get(i).getName().substring(0, 1), contacts.get(i).getColor());

        viewHolder.imageView.setImageDrawable(drawable);
        viewHolder.nameView.setText(contacts.get(i).getName());
        // alternating row background
        if (i % 2 == 0) {
            viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#3d7058"));
        } else {
            viewHolder.rowLayout.setBackgroundColor(Color.parseColor("#003d7058"));
        }
    }

    public ContactViewHolder createContactViewHolder(ViewGroup viewGroup, int i) {
        return new ContactViewHolder(LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.item_contact, viewGroup, false));
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;
        public LinearLayout rowLayout;

        public ContactViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.name);
            imageView = view.findViewById(R.id.image);
            rowLayout = view.findViewById(R.id.listItemLinearLayout);

            // Set once per holder; since holders are reused for other rows, the position is read
            // only when "Yes" is pressed.
            view.setOnLongClickListener (new View.OnLongClickListener(){

                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.MyDialogTheme);
                    // Not cancelable, so the dialog closes only through "Yes" or "Cancel".
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("Delete item?");

                    alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            int pos = getAdapterPosition();

                            // The store is changed before the list, using the id of the row at the
                            // current position.
                            ContactStore.removeContact(contacts.get(pos).getId(), activity);
                            contacts.remove(pos);

                            ContactAdapter.this.notifyItemRemoved(pos);
                            // Rebinds the rows that shifted up, so their colours follow new
                            // parity: deleting row 2 of 5 moves old rows 3 and 4 to 2 and 3,
                            // swapping their backgrounds.
                            ContactAdapter.this.notifyItemRangeChanged(pos, contacts.size());
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = alertDialogBuilder.create();
                    dialog.show();

                    // Returning true consumes the long press so no other click handling runs.
                    return true;
                }
            });
        }

    }


}
