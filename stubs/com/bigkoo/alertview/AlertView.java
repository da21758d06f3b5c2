package com.bigkoo.alertview;

/**
 * Stand-in for Bigkoo's AlertView (com.bigkoo:alertview, a dialog view no registry serves here).
 * MusicFragment only holds a field of this type and never builds one, so it has no members.
 */
public class AlertView {
}
