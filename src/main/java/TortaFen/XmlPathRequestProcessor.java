/*
 * Connects XmlRequestProcessor to an XmlPathHandler and forwards text, character data, child
 * handlers and flush to it. init loads settings and creates the handler, choosing
 * SubPathXmlHandler when sub paths exist. finish then gives the handler the repeat and aggregate
 * paths. init has to run before the forwarding methods, since they call the handler directly.
 */
package TortaFen;

public class XmlPathRequestProcessor extends XmlRequestProcessor {
   public XmlPathHandler handler;

   public XmlPathRequestProcessor() throws ConnectorException {
   }

   public XmlPathRequestProcessor(ConnectorSettings settings) throws ConnectorException {
      super(settings);
   }

   @Override
   public void appendText(String s) {
      this.handler.appendText(s);
   }

   @Override
   public void init(ConnectorSettings settings) throws ConnectorException {
      this.loadSettings(settings);
      // An existing handler is kept, so a later init reuses it even if the sub paths have changed.
      if (this.handler == null) {
         this.handler = this.subPaths.size() == 0 ? new XmlPathHandler(settings) : new SubPathXmlHandler(settings);
      }

      // pendingPaths are moved into paths here, but the handler receives paths only when finish
      // runs.
      this.paths.addAll(this.pendingPaths);
      if (this.subPaths.size() > 0) {
         this.handler.addPaths(this.subPaths);
      }

      this.handler.setPushRepeatPath(SettingsUtil.toBoolean(settings.get("PushRepeatPath"), false));
   }

   @Override
   public void handleObject(Object o) {
      if (o != null && o instanceof NestedHandler) {
         this.handler.addChild((NestedHandler)o);
      }

   }

   @Override
   public void finish() throws ConnectorException {
      this.handler.addPaths(this.paths);
      this.handler.addPaths(this.aggregatePaths);
   }

   @Override
   public void characters(char[] chars, int start, int length) throws Exception {
      this.handler.characters(chars, start, length);
   }

   /**
    * Does nothing before init has created a handler.
    */
   @Override
   public void flush() throws ConnectorException {
      if (this.handler != null) {
         this.handler.flush();
      }

   }
}
