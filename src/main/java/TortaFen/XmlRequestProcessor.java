package TortaFen;

import java.util.Vector;

/**
 * Base of the processors that turn an XML reply into rows. The paths come from the
 * OperationSettings stored as "OpSettings" in the request settings.
 */
public abstract class XmlRequestProcessor {
   protected Vector<OperationSettings.Mapping> paths = new Vector<>();
   protected Vector<OperationSettings.Mapping> pendingPaths = new Vector<>();
   protected Vector<OperationSettings.Mapping> subPaths = new Vector<>();
   protected Vector<OperationSettings.Mapping> aggregatePaths = new Vector<>();

   /**
    * Leaves every path list empty until loadSettings is called.
    */
   public XmlRequestProcessor() throws ConnectorException {
   }

   public XmlRequestProcessor(ConnectorSettings settings) throws ConnectorException {
      this.loadSettings(settings);
   }

   /**
    * Takes the repeat paths into paths, the element mappings into pendingPaths, and the sub-repeat
    * and aggregate paths.
    */
   protected void loadSettings(ConnectorSettings settings) throws ConnectorException {
      // The lists are appended to, not replaced, so calling loadSettings twice duplicates every
      // path.
      OperationSettings op = (OperationSettings)settings.getObject("OpSettings");
      this.paths.addAll(op.repeatPaths);
      this.pendingPaths.addAll(op.elementMappings);
      this.subPaths.addAll(op.subRepeatPaths);
      this.aggregatePaths.addAll(op.aggregatePaths);
   }

   public abstract void appendText(String s);

   public abstract void init(ConnectorSettings settings) throws ConnectorException;

   public abstract void handleObject(Object o);

   public abstract void finish() throws ConnectorException;

   public abstract void characters(char[] chars, int start, int length) throws Exception;

   public abstract void flush() throws ConnectorException;
}
