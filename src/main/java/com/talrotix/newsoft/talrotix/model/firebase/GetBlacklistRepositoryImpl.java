/*
 * Reads the children of the "blacklist" node in the Firebase Realtime Database and hands their
 * string values to the caller's callback. The listener stays attached, so the callback runs once
 * for the current data and again after each later change to that node.
 */
package com.talrotix.newsoft.talrotix.model.firebase;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class GetBlacklistRepositoryImpl implements GetBlacklistRepository {
    private FirebaseDatabase database = FirebaseDatabase.getInstance();
    private static final String TAG = "CheckIsBlacklistedRep";

    @Override
    public void getBlacklist(@NonNull final addToBlacklistCallback callback) {
        DatabaseReference reference = database.getReference().child("blacklist");

        reference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                ArrayList<String> blacklist = new ArrayList<>();

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    blacklist.add(snapshot.getValue(String.class));
                }

                // A missing or empty node still reaches this call, with an empty list.
                callback.onBlacklistLoaded(blacklist);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Errors are only logged and the callback is not called, so the caller gets no
                // result in this case.
                Log.e(TAG, "Error while checking is url blacklisted: " + databaseError.getMessage());
            }
        });
    }
}
