package com.pelreza.updataplus.base;

import com.pelreza.updataplus.model.Update;

/**
 * Turns the body of the update-check answer into an Update; null means no update is offered.
 */
public abstract class UpdateParser {

    public abstract Update parse(String response) throws Exception;
}
