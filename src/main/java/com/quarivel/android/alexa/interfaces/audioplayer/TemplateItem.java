/*
 * Holds the token, content and control list of a TemplateRuntime RenderPlayerInfo item exactly as
 * given, without copying or checking them.
 */
package com.quarivel.android.alexa.interfaces.audioplayer;

import com.quarivel.android.alexa.data.Directive;
import com.quarivel.android.alexa.interfaces.AvsItem;

import java.util.List;

/**
 * RenderPlayerInfo: title, artist, length and art of the stream whose token it carries.
 */
public class TemplateItem extends AvsItem {
    /**
     * Kept apart from the base token: this constructor never calls setToken.
     */
    private final String templateToken;
    private final Directive.Content content;
    private final List<Directive.Controls> controls;

    public TemplateItem(String templateToken, Directive.Content content, List<Directive.Controls> controls) {
        super("RenderPlayerInfo");
        this.templateToken = templateToken;
        this.content = content;
        this.controls = controls;
    }

    public String getTemplateToken() {
        return templateToken;
    }

    public Directive.Content getContent() {
        return content;
    }

    /**
     * Returns the same list object that was passed in, so a caller's changes reach this item.
     */
    public List<Directive.Controls> getControls() {
        return controls;
    }

    @Override
    public String getNamespace() {
        return "TemplateRuntime";
    }
}
