/*
 * As soon as the fragment is created it opens a chooser to send an e-mail with a fixed recipient
 * and subject. It does not override onCreateView, so it adds no view of its own.
 */
package com.meldevan.locosxelasado.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

// Composes an e-mail to the channel, as the detail screens' mail share does
public class ContactFragment extends Fragment {

	private static final String MAIL_CANAL = "contacto@locosxelasado.example";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle e-mail.
		intent.setType("message/rfc822");
		// EXTRA_EMAIL expects an array of addresses, even when there is only one.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { MAIL_CANAL });
		intent.putExtra(Intent.EXTRA_SUBJECT, "Contacto Locos x el Asado");
		startActivity(Intent.createChooser(intent, "Contacto por Mail"));
	}
}
