package com.bramevia.my.name.meaning.your.namemeaning.art.nameart;

import androidx.core.content.FileProvider;

/**
 * The FileProvider behind the second authority the app names (".provider_paths", used by
 * PhotoShare's Facebook copy). A provider class can be declared only once in the manifest, so this
 * empty subclass lets that authority have a provider of its own.
 */
public class ProviderPathsFileProvider extends FileProvider {
}
