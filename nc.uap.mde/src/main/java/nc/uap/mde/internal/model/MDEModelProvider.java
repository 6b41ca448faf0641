package nc.uap.mde.internal.model;

import org.eclipse.core.resources.mapping.ModelProvider;

/**
 * MDE的模型提供器.
 */
public class MDEModelProvider extends ModelProvider {
}
