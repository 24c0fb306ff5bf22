/*
 * SAX handler that builds a WhiteList from whitelist XML, matching element local names
 * case-insensitively. Start tags create the containers and reset the text buffer, and end tags
 * store the buffered text in the current entry or list. The result is created only at the apps
 * start tag, so a version, app or field element that comes before it throws and fails the parse.
 */
package app.hifi;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WhiteListXmlHandler extends DefaultHandler {
    private AppList apps;

    private AppEntry currentApp;

    private WhiteList result;

    private StringBuilder text;

    public WhiteList getResult() {
        return this.result;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        this.text.append(ch, start, length);
    }

    @Override
    public void endElement(String namespace, String localName, String name) {
        if (localName.equalsIgnoreCase("version")) {
            // The text must be a bare integer; surrounding spaces or any other characters throw
            // NumberFormatException.
            this.result.setVersion(Integer.valueOf(this.text.toString()).intValue());
        } else if (localName.equalsIgnoreCase("app")) {
            this.apps.add(this.currentApp);
            this.result.setApps(this.apps);
        } else if (localName.equalsIgnoreCase("package_name")) {
            this.currentApp.setPackageName(this.text.toString());
        } else if (localName.equalsIgnoreCase("audio_fxsession_name")) {
            this.currentApp.setAudioFxSessionName(this.text.toString());
        } else if (localName.equalsIgnoreCase("apps")) {
            this.result.setApps(this.apps);
            this.apps = null;
        }
    }

    @Override
    public void startElement(String namespace, String localName, String name, Attributes att) {
        // The buffer is reset on every start tag, so the text read at an end tag is only what
        // followed the most recent start tag.
        this.text = new StringBuilder();
        if (localName.equalsIgnoreCase("apps")) {
            this.result = new WhiteList();
            this.apps = new AppList();
        } else if (localName.equalsIgnoreCase("app")) {
            this.currentApp = new AppEntry();
        }
    }
}
