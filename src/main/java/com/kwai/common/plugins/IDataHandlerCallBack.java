/*
 * Hook for the config parser: handlerTag names the XML start tag, and handler is given the parser
 * positioned on it.
 */
package com.kwai.common.plugins;

import org.xmlpull.v1.XmlPullParser;

public interface IDataHandlerCallBack {
    /** Called with the parser on a start tag named handlerTag(). */
    void handler(XmlPullParser parser);

    String handlerTag();
}
