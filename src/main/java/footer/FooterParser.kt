/*
 * Builds a FooterConfig from an optional JSON object, returning FooterConfig.DEFAULT for null. Up
 * to two icons come from the first two "images" entries, each read from its nested "image" object;
 * any later entries are ignored.
 */
package footer

import org.json.JSONObject

internal class FooterParser {
    companion object {
        internal fun fromJson(json: JSONObject?): FooterConfig {
            if (json == null) {
                return FooterConfig.DEFAULT
            }

            var icon1: FooterImage? = null
            var icon2: FooterImage? = null

            if (json.has("images")) {
                // getJSONArray throws if "images" is present but is not an array, so the has()
                // check only covers a missing key.
                val imagesArray = json.getJSONArray("images")

                // A missing first entry or a missing "image" object leaves icon1 null, while a
                // missing "portrait_url" throws from getString.
                imagesArray.optJSONObject(0)
                    ?.optJSONObject("image")?.let { imageObject ->
                        val portraitUrl = imageObject.getString("portrait_url")
                        // A missing height or width defaults to 15, so an image with no sizes is
                        // read as 15 by 15.
                        val height = imageObject.optInt("height", 15)
                        val width = imageObject.optInt("width", 15)
                        val link = imageObject.optString("link")
                        icon1 = FooterImage(portraitUrl, height, width, link)
                    }

                imagesArray.optJSONObject(1)
                    ?.optJSONObject("image")?.let { imageObject ->
                        val portraitUrl = imageObject.getString("portrait_url")
                        val height = imageObject.optInt("height", 15)
                        val width = imageObject.optInt("width", 15)
                        val link = imageObject.optString("link")
                        icon2 = FooterImage(portraitUrl, height, width, link)
                    }
            }

            // Absent keys give text and background_color an empty string, min_height 51 and
            // ignore_text false.
            return FooterConfig(
                text = json.optString("text"),
                backgroundColor = json.optString("background_color"),
                minHeight = json.optInt("min_height", 51),
                icon1 = icon1,
                icon2 = icon2,
                ignoreText = json.optBoolean("ignore_text")
            )
        }
    }
}
