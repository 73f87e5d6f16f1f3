package com.mivilix.pictoboardapp.ui.pictogram_grid
