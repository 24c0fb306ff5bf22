/*
 * SAX handler that builds a WhitelistConfig from an apps/app XML list, where each app gives a
 * package name and an effect session name. startElement creates the config and the list at apps,
 * and a fresh AppEntry at each app. endElement fills fields from the buffered text and adds each
 * entry when its app closes.
 */
package app.audio.whitelist;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import app.hifi.AppEntry;
import app.hifi.AppList;

class ConfigXmlHandler extends DefaultHandler {
    private WhitelistConfig config;
    private StringBuilder sb;
    private AppList appList;
    private AppEntry appEntry;

    public WhitelistConfig getConfig() {
        return config;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Text is appended because SAX may split one element's text across several calls.
        sb.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Names are matched on localName, case-insensitively; the parser is namespace-aware, so
        // localName is filled in. version must sit inside apps, since config exists only after
        // apps starts, and non-numeric text throws and ends the parse.
        if (localName.equalsIgnoreCase("version")) {
            config.setVersion(Integer.valueOf(sb.toString()));
        } else if (localName.equalsIgnoreCase("app")) {
            appList.add(appEntry);
            config.setApps(appList);
        } else if (localName.equalsIgnoreCase("package_name")) {
            appEntry.setPackageName(sb.toString());
        } else if (localName.equalsIgnoreCase("audio_fxsession_name")) {
            appEntry.setAudioFxSessionName(sb.toString());
        } else if (localName.equalsIgnoreCase("apps")) {
            config.setApps(appList);
            appList = null;
        }
    }


    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Each start clears the buffer, so a leaf element's end reads only its own text.
        sb = new StringBuilder();
        if (localName.equalsIgnoreCase("apps")) {
            config = new WhitelistConfig();
            appList = new AppList();

        } else if (localName.equalsIgnoreCase("app")) {
            appEntry = new AppEntry();
        }
    }

}
