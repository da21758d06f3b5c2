/*
 * Puts one fixed layout, agentweb_error_page, on a secondary display; the Presentation is tied to
 * the Display passed in and sets that layout once created.
 */
package com.melletor.speaker.vice;

import android.app.Presentation;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;

import com.melletor.speaker.R;

public class DifferentDislay extends Presentation {

    public DifferentDislay(Context context, Display display) {
        super(context, display);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agentweb_error_page);
    }

}
