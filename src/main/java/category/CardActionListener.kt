package category

/** What a category list's cards report besides taps; the category screen takes nothing else. */
interface CardActionListener
